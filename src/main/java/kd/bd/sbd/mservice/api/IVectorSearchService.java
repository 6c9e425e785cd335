/*
 * Declares fetching vectors, finding data by vector, and searching customers and material sales
 * info; the sales-info search groups its result lists under string keys.
 */
package kd.bd.sbd.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 向量检索服务。
 */
public interface IVectorSearchService {

    List<Map<String, Object>> getVectors(Map<String, Object> searchRequest);

    List<Map<String, Object>> getDatasByVector(Map<String, Object> args);

    List<Map<String, Object>> searchCustomer(Map<String, Object> requestParams);

    Map<String, List<Map<String, Object>>> searchMaterialSalInfo(Map<String, Object> requestParams);
}
