package kd.bd.sbd.mservice.api;

import java.util.Map;

/**
 * 基础资料查询服务。
 */
public interface IBaseDataService {

    /**
     * 通过实体与筛选条件查询基础资料数据 ID。
     *
     * @param entityNumber 实体编码
     * @param params 筛选参数
     */
    Long getBaseData(String entityNumber, Map<String, Object> params);
}
