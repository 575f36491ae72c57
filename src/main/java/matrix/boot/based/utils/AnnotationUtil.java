/*
 * Finds an annotation of a given type for an intercepted or named method. The join-point variant
 * checks the method first, then the target class, then the target's first interface. The name
 * variant splits a "package.Class.method" string and loads the class by reflection. It caches that
 * class's declared methods by name behind a weak reference, so later calls answer from the map
 * until the collector clears it, and then the class is scanned again.
 */
package matrix.boot.based.utils;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.boot.common.utils.StringUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationUtil {

    private static final Logger log = LoggerFactory.getLogger(AnnotationUtil.class);

    private static final Map<String, WeakReference<Map<String, Method>>> CLASS_METHOD_CACHE = new ConcurrentHashMap<>();

    public static <T extends Annotation> T getAnnotation(ProceedingJoinPoint joinPoint, Class<T> tClass) {
        // Casting to MethodSignature assumes a method join point; the method's own annotation wins
        // over any class-level one.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        T annotation = method.getAnnotation(tClass);
        if (annotation == null) {
            annotation = joinPoint.getTarget().getClass().getAnnotation(tClass);
        }
        // Only the first declared interface is consulted, so annotations on any further interfaces
        // are not seen.
        if (annotation == null && joinPoint.getTarget().getClass().getInterfaces().length > 0) {
            // 接口
            annotation = joinPoint.getTarget().getClass().getInterfaces()[0].getAnnotation(tClass);
        }
        return annotation;
    }

    public static <T extends Annotation> T getAnnotation(String fullClassMethodName, Class<T> tClass) {
        if (StringUtil.isEmpty(fullClassMethodName) || tClass == null) {
            return null;
        }
        // The name must contain a dot: "a.b.Svc.run" gives class "a.b.Svc" and method "run". With
        // no dot, substring throws before the try block is reached.
        String classPath = fullClassMethodName.substring(0, fullClassMethodName.lastIndexOf("."));
        String methodName = fullClassMethodName.substring(fullClassMethodName.lastIndexOf(".") + 1);

        // A cleared weak reference falls through to a fresh scan, whose map then replaces the
        // entry.
        if (CLASS_METHOD_CACHE.containsKey(classPath)) {
            Map<String, Method> methodMap = CLASS_METHOD_CACHE.get(classPath).get();
            if (methodMap != null) {
                Method method = methodMap.get(methodName);
                return method == null ? null : method.getAnnotation(tClass);
            }
        }
        try {
            Map<String, Method> methodMap = new HashMap<>();
            T t = null;
            Class<?> clazz = Class.forName(classPath);
            for (Method method : clazz.getDeclaredMethods()) {
                // Only the first method of a name is kept, and the first lookup answers from it too.
                methodMap.putIfAbsent(method.getName(), method);
                if (methodMap.get(methodName) == method) {
                    t = method.getAnnotation(tClass);
                }
            }
            CLASS_METHOD_CACHE.put(classPath, new WeakReference<>(methodMap));
            return t;
        } catch (Exception e) {
            // Class-loading or reflection failures are logged and reported as null, the same
            // result as an absent annotation.
            log.error(e.getMessage(), e);
            return null;
        }
    }
}
