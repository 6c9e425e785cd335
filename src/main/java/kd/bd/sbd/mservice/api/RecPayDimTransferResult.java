/*
 * Holds the dimension transfer outcome for one core bill: a success flag and message, a dimension
 * id, an ordered set of dimension field keys, and a three-level map of entry field values filled
 * through putEntryField. The fail factory builds a failed result carrying a message. Otherwise
 * success starts false until it is set.
 */
package kd.bd.sbd.mservice.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 收付台账维度转换结果（含目标单分录字段映射）。
 */
public class RecPayDimTransferResult implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 核心单据 id
     */
    private Long coreBillId;

    private boolean success;
    
    private String msg;

    private Long recPayDimensionId;
    
    /**
     * A LinkedHashSet keeps the keys in insertion order, so callers read them in the order they
     * were added.
     */
    private Set<String> dimFieldKeys = new LinkedHashSet<>();

    
    /**
     * 目标分录标识 -> 核心分录 id -> 目标字段标识 -> 值
     */
    private Map<String, Map<Long, Map<String, Long>>> entryValue = new HashMap<>();

    public RecPayDimTransferResult() {
    }

    public RecPayDimTransferResult(Long coreBillId) {
        this.coreBillId = coreBillId;
    }

    public static RecPayDimTransferResult fail(Long coreBillId, String msg) {
        RecPayDimTransferResult r = new RecPayDimTransferResult(coreBillId);
        r.success = false;
        r.msg = msg;
        return r;
    }

    /**
     * Creates missing inner maps on demand. Writing the same target entry, core entry and field
     * again overwrites the earlier value: putting (e, 1, f, 5) and then (e, 1, f, 6) leaves 6.
     */
    public void putEntryField(String targetEntryKey, Long coreEntryId, String targetFieldKey, Long value) {
        entryValue.computeIfAbsent(targetEntryKey, k -> new HashMap<>())
                .computeIfAbsent(coreEntryId, k -> new HashMap<>())
                .put(targetFieldKey, value);
    }

    /**
     * True once any target entry key exists, even if the inner maps under it were later emptied
     * through getEntryValue.
     */
    public boolean hasEntryFields() {
        return !entryValue.isEmpty();
    }

    public Long getCoreBillId() {
        return coreBillId;
    }

    public void setCoreBillId(Long coreBillId) {
        this.coreBillId = coreBillId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, Map<Long, Map<String, Long>>> getEntryValue() {
        return entryValue;
    }

    public void setEntryValue(Map<String, Map<Long, Map<String, Long>>> entryValue) {
        this.entryValue = entryValue;
    }
    public Long getRecPayDimensionId() {
        return recPayDimensionId;
    }

    public void setRecPayDimensionId(Long recPayDimensionId) {
        this.recPayDimensionId = recPayDimensionId;
    }

    public Set<String> getDimFieldKeys() {
        return dimFieldKeys;
    }

    public void setDimFieldKeys(Set<String> dimFieldKeys) {
        this.dimFieldKeys = dimFieldKeys;
    }
}
