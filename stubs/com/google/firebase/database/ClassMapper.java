// Part of the stand-in for Firebase Realtime Database: maps Java values to the local database's
// tree and back, the way the SDK maps them. Beans are written through their public getters and
// public fields (@Exclude skipped), read through setters or fields of those properties; numbers
// are stored as Long or Double; Lists are stored as children "0", "1", ...; ServerValue.TIMESTAMP
// becomes the current time.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class ClassMapper {

    private static final Map<Class<?>, Bean> beans = new ConcurrentHashMap<>();

    /** A Java value as a tree node: TreeMap, Long, Double, Boolean or String; null when empty. */
    static Object toNode(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        } else if (o instanceof Character) {
            return o.toString();
        } else if (o instanceof Float || o instanceof Double) {
            return ((Number) o).doubleValue();
        } else if (o instanceof Number) {
            return ((Number) o).longValue();
        } else if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        } else if (o instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) o;
            // The real SDK leaves this placeholder for the Firebase servers to replace with their
            // own time; here it becomes the device clock's reading at the moment the value is
            // converted.
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return System.currentTimeMillis();
            }
            TreeMap<String, Object> node = LocalStore.newMap();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                put(node, LocalStore.checkKey((String) e.getKey()), toNode(e.getValue()));
            }
            return node.isEmpty() ? null : node;
        } else if (o instanceof Collection) {
            TreeMap<String, Object> node = LocalStore.newMap();
            int i = 0;
            for (Object item : (Collection<?>) o) {
                put(node, String.valueOf(i++), toNode(item));
            }
            return node.isEmpty() ? null : node;
        } else if (o.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        Bean bean = bean(o.getClass());
        TreeMap<String, Object> node = LocalStore.newMap();
        try {
            for (Map.Entry<String, Object> p : bean.getters.entrySet()) {
                Object value = p.getValue() instanceof Method
                        ? ((Method) p.getValue()).invoke(o) : ((Field) p.getValue()).get(o);
                put(node, p.getKey(), toNode(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + o.getClass().getName(), e.getCause() != null ? e.getCause() : e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        if (value != null) node.put(key, value);
    }

    /** A tree node as the SDK hands it out: HashMap, ArrayList (for index keys), or the leaf. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object key : map.keySet()) {
            int index = LocalStore.indexOf((String) key);
            if (index < 0) { max = -1; break; }
            max = Math.max(max, index);
        }
        if (max >= 0 && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(map.get(String.valueOf(i))));
            return list;
        }
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toPlain(e.getValue()));
        return out;
    }

    /** A plain value (from toPlain) converted to the given type, beans included. */
    @SuppressWarnings("unchecked")
    static Object convert(Object v, Type type) {
        if (v == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (List.class.isAssignableFrom(raw) || raw == Collection.class) {
                if (!(v instanceof List)) {
                    throw new DatabaseException("Expected a List while deserializing, but got a " + v.getClass());
                }
                List<Object> out = new ArrayList<>();
                for (Object item : (List<?>) v) out.add(convert(item, p.getActualTypeArguments()[0]));
                return out;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<String, Object> e : asMap(v, raw).entrySet()) {
                    out.put(e.getKey(), convert(e.getValue(), p.getActualTypeArguments()[1]));
                }
                return out;
            }
            return convert(v, raw);
        }
        if (!(type instanceof Class)) return v;
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return v;
        if (c == String.class) {
            if (v instanceof String) return v;
            throw failed(v, "String");
        }
        if (c == Boolean.class || c == boolean.class) {
            if (v instanceof Boolean) return v;
            throw failed(v, "boolean");
        }
        if (c == Integer.class || c == int.class) return (int) number(v, "int", Integer.MIN_VALUE, Integer.MAX_VALUE);
        if (c == Long.class || c == long.class) {
            return v instanceof Long ? (Long) v : (long) number(v, "long", Long.MIN_VALUE, Long.MAX_VALUE);
        }
        if (c == Double.class || c == double.class) return number(v, "double", -Double.MAX_VALUE, Double.MAX_VALUE);
        if (c == Float.class || c == float.class) return (float) number(v, "float", -Double.MAX_VALUE, Double.MAX_VALUE);
        if (c.isEnum()) {
            if (!(v instanceof String)) throw failed(v, c.getName());
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(v)) return constant;
            }
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + v + "\"");
        }
        if (List.class.isAssignableFrom(c) || c == Collection.class) {
            if (v instanceof List) return v;
            throw new DatabaseException("Expected a List while deserializing, but got a " + v.getClass());
        }
        if (Map.class.isAssignableFrom(c)) return asMap(v, c);
        if (c.isArray() || c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Character.class) {
            throw new DatabaseException("Deserializing to " + c.getName() + " is not supported");
        }
        if (!(v instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + v.getClass().getName() + " to type " + c.getName());
        }
        Bean bean = bean(c);
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object o = constructor.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                Method setter = bean.setters.get(e.getKey());
                Field field = bean.fields.get(e.getKey());
                if (setter != null) {
                    setter.invoke(o, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(o, convert(e.getValue(), field.getGenericType()));
                } else {
                    Log.w("ClassMapper", "No setter/field for " + e.getKey() + " found on class " + c.getName());
                }
            }
            return o;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + c.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object v, Class<?> type) {
        if (v instanceof Map) return (Map<String, Object>) v;
        if (v instanceof List) {
            Map<String, Object> out = new HashMap<>();
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) if (list.get(i) != null) out.put(String.valueOf(i), list.get(i));
            return out;
        }
        throw failed(v, type.getName());
    }

    private static double number(Object v, String type, double min, double max) {
        if (!(v instanceof Long || v instanceof Double || v instanceof Integer)) throw failed(v, type);
        double d = ((Number) v).doubleValue();
        if (d < min || d > max) throw new DatabaseException("Numeric value out of " + type + " range: " + v);
        return d;
    }

    private static DatabaseException failed(Object v, String type) {
        return new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + type);
    }

    private static Bean bean(Class<?> c) {
        Bean bean = beans.get(c);
        if (bean == null) {
            bean = new Bean(c);
            beans.put(c, bean);
        }
        return bean;
    }

    /** A class's properties: readable ones (public getters and fields), and how each is set. */
    private static class Bean {
        final Map<String, Object> getters = new LinkedHashMap<>();
        final Map<String, Method> setters = new HashMap<>();
        final Map<String, Field> fields = new HashMap<>();

        Bean(Class<?> c) {
            for (Method m : c.getMethods()) {
                String name = m.getName();
                boolean getter = (name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2);
                if (getter && m.getParameterTypes().length == 0 && m.getReturnType() != void.class
                        && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class
                        && !m.isAnnotationPresent(Exclude.class) && !m.isBridge()) {
                    getters.put(propertyName(name), m);
                }
            }
            for (Field f : c.getFields()) {
                if (included(f) && !getters.containsKey(f.getName())) getters.put(f.getName(), f);
            }
            if (getters.isEmpty()) {
                throw new DatabaseException("No properties to serialize found on class " + c.getName());
            }
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    String name = m.getName().length() > 3 ? propertyName(m.getName()) : "";
                    if (m.getName().startsWith("set") && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())
                            && !m.isAnnotationPresent(Exclude.class) && !m.isBridge() && getters.containsKey(name)
                            && !setters.containsKey(name)) {
                        m.setAccessible(true);
                        setters.put(name, m);
                    }
                }
                for (Field f : k.getDeclaredFields()) {
                    if (included(f) && getters.containsKey(f.getName()) && !fields.containsKey(f.getName())) {
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                    }
                }
            }
        }

        private static boolean included(Field f) {
            int mod = f.getModifiers();
            return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isAnnotationPresent(Exclude.class) && !f.isSynthetic();
        }

        /** getFooBar / isFooBar / setFooBar -> fooBar; a leading run of capitals is lower-cased. */
        private static String propertyName(String methodName) {
            char[] chars = methodName.substring(methodName.startsWith("is") ? 2 : 3).toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }
    }
}
