/*
 * Turns dimension configuration rows from the recpaydim table into per-bill transfer results and
 * into field-key lookups. transferRecPayDimension joins the configuration to each source bill by
 * bill type. It then reads every requested entry row and copies its core-field values under the
 * dimension field keys, and the JSON variant serialises that map with Gson. The other lookups read
 * recpaydim through dims, keyed by bill type or dimension id. Linked collections keep the results
 * in id order.
 */
package kd.bd.sbd.mservice;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.Gson;

import kd.bd.sbd.mservice.api.RecPayDimTransferResult;
import kd.bd.sbd.mservice.api.RecPayDimensionService;

public class RecPayDimensionServiceImpl implements RecPayDimensionService {

    public Map<Long, RecPayDimTransferResult> transferRecPayDimension(String sourceFormId, String targetFormId, Map<Long, Set<Long>> entryIdsByBillId) {
        Map<Long, RecPayDimTransferResult> results = new LinkedHashMap<>();
        entryIdsByBillId.forEach((billId, entryIds) -> {
            // Picks configuration rows for the target form whose billtypeid equals the bill type
            // of this bill in the sourceFormId table. Ordering by id fixes the order of the field
            // keys.
            List<Map<String, Object>> dims = BaseDataServiceImpl.query("select d.* from recpaydim d join " + sourceFormId
                    + " b on d.billtypeid = b.billtypeid where d.formid = ? and b.id = ? order by d.id", targetFormId, billId);
            RecPayDimTransferResult result = new RecPayDimTransferResult(billId);
            dims.forEach(dim -> {
                // Each row overwrites the dimension id, so the last row by id wins.
                result.setRecPayDimensionId((Long) dim.get("dimid"));
                result.getDimFieldKeys().add((String) dim.get("fieldkey"));
            });
            // With no configuration the entry loop runs over an empty set, so no entry rows are
            // queried for a bill that will be reported as failed.
            for (Long entryId : dims.isEmpty() ? Set.<Long>of() : entryIds) {
                for (Map<String, Object> entry : BaseDataServiceImpl.find(sourceFormId + "_entry", Map.of("id", entryId))) {
                    // For each entry, every configuration row stores the entry's value from the
                    // column named by corefield, under entrykey, entry id and fieldkey. In the
                    // test, entry 11 of bill 1 yields cust=1 and mat=10 under "e".
                    dims.forEach(dim -> result.putEntryField((String) dim.get("entrykey"), entryId, (String) dim.get("fieldkey"), (Long) entry.get(dim.get("corefield"))));
                }
            }
            result.setSuccess(true);
            // A bill without configuration gets a new failed result with a fixed message in place
            // of the built one. Results follow the iteration order of the input map.
            results.put(billId, dims.isEmpty() ? RecPayDimTransferResult.fail(billId, "无收付台账维度配置") : result);
        });
        return results;
    }

    public String transferRecPayDimensionAsJson(String sourceFormId, String targetFormId, Map<Long, Set<Long>> entryIdsByBillId) {
        return new Gson().toJson(transferRecPayDimension(sourceFormId, targetFormId, entryIdsByBillId));
    }

    public Map<String, LinkedHashSet<String>> getRecPayDimensionFields(String formId, Long billTypeId) {
        Map<String, LinkedHashSet<String>> fields = new LinkedHashMap<>();
        dims(formId, "billtypeid", billTypeId).forEach(dim ->
                fields.computeIfAbsent((String) dim.get("entrykey"), k -> new LinkedHashSet<>()).add((String) dim.get("fieldkey")));
        return fields;
    }

    public Map<Long, Map<String, LinkedHashSet<String>>> batchGetRecPayDimensionFields(String formId, Collection<Long> billTypeIds) {
        // distinct keeps toMap from throwing on repeated bill type ids.
        return billTypeIds.stream().distinct().collect(Collectors.toMap(id -> id, id -> getRecPayDimensionFields(formId, id)));
    }

    public Map<String, Object> getDimFieldMapping(String formId, Long dimensionId) {
        Map<String, Object> mapping = new LinkedHashMap<>();
        // A later row with the same fieldkey overwrites the core field of an earlier one.
        dims(formId, "dimid", dimensionId).forEach(dim -> mapping.put((String) dim.get("fieldkey"), dim.get("corefield")));
        return mapping;
    }

    public Map<Long, Map<String, Object>> batchGetDimFieldMappings(String formId, Collection<Long> dimensionIds) {
        // distinct keeps toMap from throwing on repeated dimension ids.
        return dimensionIds.stream().distinct().collect(Collectors.toMap(id -> id, id -> getDimFieldMapping(formId, id)));
    }

    private static List<Map<String, Object>> dims(String formId, String column, Object value) {
        // The column name is concatenated into the SQL. The callers here pass only "billtypeid" or
        // "dimid".
        return BaseDataServiceImpl.query("select * from recpaydim where formid = ? and " + column + " = ? order by id", formId, value);
    }
}
