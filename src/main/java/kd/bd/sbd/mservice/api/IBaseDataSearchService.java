package kd.bd.sbd.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 基础资料检索服务。
 */
public interface IBaseDataSearchService {

    /**
     * 检索客户物料信息。
     */
    List<Map<String, Object>> searchCustomerMaterial(Map<String, Object> entryResultMap);
}
