/*
 * Reads base-data rows from the database named by the sbd.db.url system property and returns each
 * row as a column-to-value map. Every lookup goes through query, either with fixed SQL or through
 * find, which builds an equality filter from a parameter map. The public methods only choose
 * tables and shape the results.
 */
package kd.bd.sbd.mservice;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdbi.v3.core.Jdbi;

import kd.bd.sbd.mservice.api.IBaseDataSearchService;
import kd.bd.sbd.mservice.api.IBaseDataService;
import kd.bd.sbd.mservice.api.IMaterialAuxPropertyService;

public class BaseDataServiceImpl implements IBaseDataService, IBaseDataSearchService, IMaterialAuxPropertyService {

    /**
     * A new Jdbi is created from the system property on every call, so the property must be set
     * before the first query. withHandle releases the connection when it returns, and all rows are
     * read into a list.
     */
    static List<Map<String, Object>> query(String sql, Object... args) {
        return Jdbi.create(System.getProperty("sbd.db.url")).withHandle(h -> h.select(sql, args).mapToMap().list());
    }

    static List<Map<String, Object>> find(String entity, Map<String, Object> params) {
        // Each key becomes " and key = ?" in the map's iteration order, and values().toArray()
        // follows that same order, so the placeholders line up. An empty map leaves only "where 1
        // = 1", which selects every row.
        String where = params.keySet().stream().map(k -> " and " + k + " = ?").collect(Collectors.joining());
        return query("select * from " + entity + " where 1 = 1" + where, params.values().toArray());
    }

    public Long getBaseData(String entityNumber, Map<String, Object> params) {
        // Only the first matching row's id is returned, or null when nothing matches.
        return find(entityNumber, params).stream().map(row -> (Long) row.get("id")).findFirst().orElse(null);
    }

    public List<Map<String, Object>> searchCustomerMaterial(Map<String, Object> entryResultMap) {
        return find("custmaterial", entryResultMap);
    }

    public List<Map<String, Object>> getAuxPropertyByMaterialId(Long materialId) {
        return query("select * from materialauxpty where materialid = ?", materialId);
    }

    public List<Map<String, Object>> getAuxptyValueByAuxId(Long materialId, Long auxPropertyId) {
        return query("select * from auxptyvalue where materialid = ? and auxptyid = ?", materialId, auxPropertyId);
    }

    public Map<Long, List<Map<String, Object>>> getAuxPtyByBillAuxId(List<Long> billAuxId) {
        // distinct keeps toMap from failing on repeated ids. Each remaining id costs one query.
        return billAuxId.stream().distinct().collect(Collectors.toMap(id -> id, id -> query("select * from billauxpty where billauxid = ?", id)));
    }

    public Long getAuxPtyDataId(String auxTableName, Map<String, Object> params) {
        return getBaseData(auxTableName, params);
    }
}
