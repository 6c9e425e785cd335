package kd.bd.sbd.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 向量化初始化服务。
 */
public interface IVectorInitService {

    /**
     * 将请求参数拆分为子任务参数。
     */
    List<Map<String, Object>> partitionParams(Map<String, Object> fullParams) throws Exception;

    /**
     * 执行单个子任务。
     */
    void executeSubTask(Map<String, Object> subParams) throws Exception;
}
