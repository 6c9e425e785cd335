/*
 * Declares lookups of dimension field-key configurations and of dimension-to-core field mappings,
 * each in single and batched form, plus conversion of core bills and their entry ids into per-bill
 * transfer results.
 */
package kd.bd.sbd.mservice.api;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 收付台账维度服务接口。
 * <ul>
 * <li><b>维度配置</b>：按单据/单据类型获取收付台账维度使用的字段键集合。</li>
 * <li><b>维度字段映射</b>：获取维度字段与核心字段的映射。</li>
 * <li><b>维度转换</b>：将核心单据及分录 id 批量转换为目标单的维度字段值。</li>
 * </ul>
 */
public interface RecPayDimensionService {
	
	/**
	 * Keys of entryIdsByBillId are core bill ids, and each value is the set of that bill's entry
	 * ids to convert.
	 */
	public Map<Long, RecPayDimTransferResult> transferRecPayDimension(String sourceFormId, String targetFormId, Map<Long, Set<Long>> entryIdsByBillId);
	
	public String transferRecPayDimensionAsJson(String sourceFormId, String targetFormId, Map<Long, Set<Long>> entryIdsByBillId);
	
    /** 获取单据类型维度配置 */
    Map<String, LinkedHashSet<String>> getRecPayDimensionFields(String formId, Long billTypeId);

    /** 批量单据类型维度配置（按 billtypeId 分组返回） */
    Map<Long, Map<String, LinkedHashSet<String>>> batchGetRecPayDimensionFields(String formId, Collection<Long> billTypeIds);

    /** 获取维度字段 - 核心字段映射 */
    Map<String, Object> getDimFieldMapping(String formId, Long dimensionId);

    /** 批量维度字段 - 核心字段映射（按 dimensionId 分组返回） */
    Map<Long, Map<String, Object>> batchGetDimFieldMappings(String formId, Collection<Long> dimensionIds);

}
