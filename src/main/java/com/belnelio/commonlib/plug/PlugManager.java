/*
 * A process-wide registry where each module registers a navigation implementation under an int
 * type at startup. Callers look it up by the same type with the interface they expect.
 * Registration must happen before any lookup for that type.
 */
package com.belnelio.commonlib.plug;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块间跳转规则的注册表：应用启动时按类型注册各模块的实现，调用方按类型和接口取出。
 */
public class PlugManager {
    private static PlugManager instance;
    private final Map<Integer, Object> plugRules = new HashMap<>();

    private PlugManager() {
    }

    /**
     * Lazy singleton, synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized PlugManager getInstance() {
        if (instance == null) {
            instance = new PlugManager();
        }
        return instance;
    }

    public void addPlugRules(int type, Object rules) {
        // Registering a type again replaces the earlier implementation.
        plugRules.put(type, rules);
    }

    public <T> T getPlugRulesByType(int type, Class<T> rulesClass) {
        // Returns null when nothing is registered for the type. Class.cast throws
        // ClassCastException when the registered object does not implement rulesClass.
        return rulesClass.cast(plugRules.get(type));
    }
}
