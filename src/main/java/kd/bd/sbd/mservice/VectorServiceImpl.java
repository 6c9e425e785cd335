/*
 * Keeps documents in an in-memory vector store, grouped by collection and keyed by string id, and
 * embeds text with a local quantized MiniLM ONNX model. The store is static, so every instance
 * shares it. Indexing reads rows through BaseDataServiceImpl, embeds their name column and stores
 * them in a collection named after the table. partitionParams splits a table's ids into batches,
 * and executeSubTask indexes one batch. A search scores every document in a collection by cosine
 * similarity to a query vector and returns the best topK copies without their vectors.
 */
package kd.bd.sbd.mservice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dev.langchain4j.data.embedding.Embedding;
import dev.langchain4j.model.embedding.onnx.allminilml6v2q.AllMiniLmL6V2QuantizedEmbeddingModel;
import dev.langchain4j.store.embedding.CosineSimilarity;

import kd.bd.sbd.mservice.api.IVDBVectorStoreService;
import kd.bd.sbd.mservice.api.IVectorInitService;
import kd.bd.sbd.mservice.api.IVectorSearchService;
import kd.bd.sbd.mservice.api.IVectorSyncService;

public class VectorServiceImpl implements IVDBVectorStoreService, IVectorInitService, IVectorSyncService, IVectorSearchService {

    /**
     * Maps collection, then id, to the stored document. The document is the request map itself,
     * including its vector.
     */
    private static final Map<String, Map<String, Map<String, Object>>> STORE = new ConcurrentHashMap<>();

    /**
     * Loaded once when the class initialises and shared by all instances.
     */
    private static final AllMiniLmL6V2QuantizedEmbeddingModel MODEL = new AllMiniLmL6V2QuantizedEmbeddingModel();

    public String add(Map<String, Object> addRequest) {
        // String.valueOf makes 1 and "1" the same key. Adding an existing id replaces the stored
        // document.
        String id = String.valueOf(addRequest.get("id"));
        STORE.computeIfAbsent((String) addRequest.get("collection"), k -> new ConcurrentHashMap<>()).put(id, addRequest);
        return id;
    }

    public List<String> addAll(Map<String, Object> addAllRequest) {
        // Ids come back in the same order as the docs list.
        return ((List<Map<String, Object>>) addAllRequest.get("docs")).stream().map(this::add).toList();
    }

    public List<Map<String, Object>> search(Map<String, Object> searchRequest) {
        // The query vector must be a list of floats with the same dimension as the stored vectors.
        Embedding vector = Embedding.from((List<Float>) searchRequest.get("vector"));
        // An unknown collection yields an empty result.
        return STORE.getOrDefault(searchRequest.get("collection"), Map.of()).values().stream().map(doc -> {
            // Works on a copy, so removing the vector and adding the score leave the stored
            // document unchanged.
            Map<String, Object> hit = new LinkedHashMap<>(doc);
            hit.remove("vector");
            hit.put("score", CosineSimilarity.between(vector, Embedding.from((List<Float>) doc.get("vector"))));
            return hit;
        }).sorted(Comparator.comparingDouble(hit -> -(double) hit.get("score")))
                .limit((int) searchRequest.getOrDefault("topK", 5)).toList();
    }

    public void removeByIds(Map<String, Object> removeRequest) {
        ((List<?>) removeRequest.get("ids")).forEach(id ->
                STORE.getOrDefault(removeRequest.get("collection"), new ConcurrentHashMap<>()).remove(String.valueOf(id)));
    }

    public List<Map<String, Object>> partitionParams(Map<String, Object> fullParams) {
        Object entity = fullParams.get("entity");
        // batchSize defaults to 100 and must be an Integer.
        int batchSize = (int) fullParams.getOrDefault("batchSize", 100);
        List<Object> ids = BaseDataServiceImpl.query("select id from " + entity + " order by id").stream()
                .map(row -> row.get("id")).toList();
        List<Map<String, Object>> subParams = new ArrayList<>();
        // With ids 1, 2, 3 and batchSize 2 this yields [1, 2] and then [3]; Math.min cuts the last
        // slice short.
        for (int i = 0; i < ids.size(); i += batchSize) {
            subParams.add(Map.of("entity", entity, "ids", ids.subList(i, Math.min(i + batchSize, ids.size()))));
        }
        return subParams;
    }

    public void executeSubTask(Map<String, Object> subParams) {
        refreshByIds(subParams);
    }

    public Map<String, Object> refreshByIds(Map<String, Object> requestParams) {
        String entity = (String) requestParams.get("entity");
        for (Object id : (List<?>) requestParams.get("ids")) {
            // Each row found is tagged with the table name as its collection and with the
            // embedding of its name column, then stored under its id. Ids with no row are skipped,
            // and their existing entries are left as they are.
            for (Map<String, Object> row : BaseDataServiceImpl.find(entity, Map.of("id", id))) {
                row.put("collection", entity);
                row.put("vector", vector((String) row.get("name")));
                add(row);
            }
        }
        // Echoes the requested ids whether or not any rows were found.
        return Map.of("success", true, "ids", requestParams.get("ids"));
    }

    public Map<String, Object> deleteByIds(Map<String, Object> requestParams) {
        // The entity name serves as the collection name, matching what refreshByIds stores under.
        removeByIds(Map.of("collection", requestParams.get("entity"), "ids", requestParams.get("ids")));
        return Map.of("success", true, "ids", requestParams.get("ids"));
    }

    public List<Map<String, Object>> getVectors(Map<String, Object> searchRequest) {
        return ((List<String>) searchRequest.get("texts")).stream()
                .map(text -> Map.<String, Object>of("text", text, "vector", vector(text))).toList();
    }

    public List<Map<String, Object>> getDatasByVector(Map<String, Object> args) {
        return search(args);
    }

    public List<Map<String, Object>> searchCustomer(Map<String, Object> requestParams) {
        // Embeds the given name and searches the "customer" collection, which refreshByIds fills
        // when the entity is customer.
        return search(Map.of("collection", "customer", "vector", vector((String) requestParams.get("name")), "topK", requestParams.getOrDefault("topK", 5)));
    }

    public Map<String, List<Map<String, Object>>> searchMaterialSalInfo(Map<String, Object> requestParams) {
        Map<String, List<Map<String, Object>>> result = new LinkedHashMap<>();
        for (String name : (List<String>) requestParams.get("names")) {
            // Runs one search per name. Repeated names overwrite the earlier entry, and the
            // LinkedHashMap keeps input order.
            result.put(name, search(Map.of("collection", "materialsalinfo", "vector", vector(name), "topK", requestParams.getOrDefault("topK", 5))));
        }
        return result;
    }

    private static List<Float> vector(String text) {
        // Returns the embedding as a list of floats, the form that search and add expect.
        return MODEL.embed(text).content().vectorAsList();
    }
}
