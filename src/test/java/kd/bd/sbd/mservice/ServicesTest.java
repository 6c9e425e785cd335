/*
 * Tests the three services against an in-memory H2 database, which is loaded from a classpath
 * script before any test runs. The expected values depend on the rows in that script.
 */
package kd.bd.sbd.mservice;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdbi.v3.core.Jdbi;
import org.junit.Test;

public class ServicesTest {

    static {
        // Must run before any service call, because BaseDataServiceImpl reads the URL on every
        // query. DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the separate
        // connections each query opens.
        System.setProperty("sbd.db.url", "jdbc:h2:mem:sbd;DB_CLOSE_DELAY=-1");
        Jdbi.create(System.getProperty("sbd.db.url")).useHandle(h -> h.execute("runscript from 'classpath:data.sql'"));
    }

    BaseDataServiceImpl base = new BaseDataServiceImpl();
    VectorServiceImpl vectors = new VectorServiceImpl();
    RecPayDimensionServiceImpl recPay = new RecPayDimensionServiceImpl();

    @Test
    public void baseData() {
        assertEquals(Long.valueOf(2), base.getAuxPtyDataId("materialauxpty", Map.of("name", "size")));
        assertNull(base.getBaseData("customer", Map.of("name", "x")));
        assertEquals(2L, base.searchCustomerMaterial(Map.of("customerid", 1, "materialid", 11)).get(0).get("id"));
        assertEquals(1, base.getAuxPropertyByMaterialId(10L).size());
        assertEquals(1, base.getAuxptyValueByAuxId(10L, 2L).size());
        assertEquals(1, base.getAuxPtyByBillAuxId(List.of(100L)).get(100L).size());
    }

    @Test
    public void vectorStore() {
        var v = vectors.getVectors(Map.of("texts", List.of("cat"))).get(0).get("vector");
        // Both documents share one vector, so only the topK limit of 1 keeps the result to a
        // single hit.
        vectors.addAll(Map.of("docs", List.of(Map.of("collection", "own", "id", 1, "vector", v), Map.of("collection", "own", "id", 2, "vector", v))));
        assertEquals(1, vectors.getDatasByVector(Map.of("collection", "own", "vector", v, "topK", 1)).size());
    }

    @Test
    public void vectorInitSyncAndSearch() {
        // With batch size 2, the second batch holding only id 3 shows the customer table has three
        // rows.
        var tasks = vectors.partitionParams(Map.of("entity", "customer", "batchSize", 2));
        assertEquals(List.of(3L), tasks.get(1).get("ids"));
        tasks.forEach(vectors::executeSubTask);
        // Depends on the model ranking "fruit market" closest to "apple shop".
        assertEquals("fruit market", vectors.searchCustomer(Map.of("name", "apple shop")).get(0).get("name"));
        vectors.refreshByIds(Map.of("entity", "materialsalinfo", "ids", List.of(1, 2)));
        // After id 1 is removed, one document is left, so the search returns one hit even with the
        // default topK of 5.
        vectors.deleteByIds(Map.of("entity", "materialsalinfo", "ids", List.of(1)));
        assertEquals(1, vectors.searchMaterialSalInfo(Map.of("names", List.of("apple"))).get("apple").size());
    }

    @Test
    public void recPayDimensions() {
        assertEquals(List.of("cust", "mat"), List.copyOf(recPay.getRecPayDimensionFields("ar", 50L).get("e")));
        assertEquals("customerid", recPay.batchGetDimFieldMappings("ar", List.of(7L)).get(7L).get("cust"));
        // Bill 2 has no dimension configuration, so it fails even with an empty entry set.
        assertFalse(recPay.transferRecPayDimension("core", "ar", Map.of(2L, Set.of())).get(2L).isSuccess());
        // Checks dimension id 7, the field keys in id order, and entry 11's values keyed by entry
        // id under entry key "e".
        assertTrue(recPay.transferRecPayDimensionAsJson("core", "ar", Map.of(1L, Set.of(11L)))
                .contains("7,\"dimFieldKeys\":[\"cust\",\"mat\"],\"entryValue\":{\"e\":{\"11\":{\"mat\":10,\"cust\":1}}}"));
    }
}
