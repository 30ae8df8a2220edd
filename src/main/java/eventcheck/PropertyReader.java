/*
 * Reads a value from an object by calling the method whose name equals the key or "get" plus the
 * key, ignoring case.
 */
package eventcheck;

import java.lang.reflect.Method;

class PropertyReader {
    /**
     * 反射方法读取字段的值
     * @param model  Object
     * @param field  get[Field]()  [Field]()
     * @return 找不到对应方法时返回 null
     */
    static Object getPropertyValue(Object model, String field){

        Object result = null;
        Class<?> clazz = model.getClass();
        // Classes with a class loader are searched through their public methods, inherited ones
        // included. Classes with a null loader are searched through their declared methods only.
        Method[] ms = clazz.getClassLoader() != null ? clazz.getMethods() : clazz.getDeclaredMethods();
        for(Method m : ms){
            String name = m.getName();
            // "name" matches getName(), GETNAME() or name(), and the first match in array order
            // wins. Invocation failures are rethrown as RuntimeException, and null is returned
            // when nothing matches.
            if(("get"+field).equalsIgnoreCase(name) || field.equalsIgnoreCase(name)){
                try {
                    result = m.invoke(model);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
            }
        }
        return result;
    }
}
