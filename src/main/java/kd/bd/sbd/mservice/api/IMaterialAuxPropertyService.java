package kd.bd.sbd.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 物料辅助属性服务。
 */
public interface IMaterialAuxPropertyService {

    /** 根据物料ID获取辅助属性列表 */
    List<Map<String, Object>> getAuxPropertyByMaterialId(Long materialId);

    /** 根据辅助属性ID获取辅助属性值列表 */
    List<Map<String, Object>> getAuxptyValueByAuxId(Long materialId, Long auxPropertyId);

    /** 根据单据辅助属性表ID列表获取物料辅助属性 */
    Map<Long, List<Map<String, Object>>> getAuxPtyByBillAuxId(List<Long> billAuxId);

    /**
     * 根据辅助属性表名称和查询参数获取数据ID。
     *
     * @param auxTableName 辅助属性表名称
     * @param params 筛选参数
     */
    Long getAuxPtyDataId(String auxTableName, Map<String, Object> params);
}
