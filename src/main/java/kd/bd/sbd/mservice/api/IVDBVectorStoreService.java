/*
 * Declares adding one or many entries to a vector store, searching it and removing entries, each
 * through a map-shaped request.
 */
package kd.bd.sbd.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * VDB 向量存储服务。
 */
public interface IVDBVectorStoreService {

    String add(Map<String, Object> addRequest);

    List<String> addAll(Map<String, Object> addAllRequest);

    List<Map<String, Object>> search(Map<String, Object> searchRequest);

    void removeByIds(Map<String, Object> removeRequest);
}
