/*
 * Static checks that classify library modules by id: a Spring module's id starts with Spring_, and
 * the core module's id is exactly Spring_Core.
 */
package com.privavik.eclipse.springframework.classpath;

import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.util.Util;

public class SpringModuleUtil {

    public static final String SPRING_MODULE_ID_PREFIX = "Spring_";
    public static final String SPRING_CORE_MODULE_ID = "Spring_Core";

    /**
     * A null module, or a null or empty id, yields false before the prefix test is reached.
     */
    public static boolean isSpringModule(Module module) {
        if (module == null || Util.isNullOrEmpty(module.getId()) 
                || !module.getId().startsWith(SPRING_MODULE_ID_PREFIX)) {
            return false;
        }
        return true;
    }

    public static boolean isSpringCoreModule(Module module) {
        if (!isSpringModule(module) || !SPRING_CORE_MODULE_ID.equals(module.getId())) {
            return false;
        }
        return true;
    }
    
    private SpringModuleUtil() {
        
    }
}
