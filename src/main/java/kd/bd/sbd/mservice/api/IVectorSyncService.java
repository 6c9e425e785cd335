/*
 * Declares refreshing and deleting entries by ids, each returning a result map.
 */
package kd.bd.sbd.mservice.api;

import java.util.Map;

/**
 * 向量同步服务。
 */
public interface IVectorSyncService {

    Map<String, Object> refreshByIds(Map<String, Object> requestParams);

    Map<String, Object> deleteByIds(Map<String, Object> requestParams);
}
