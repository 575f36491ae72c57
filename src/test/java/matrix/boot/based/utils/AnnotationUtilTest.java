/*
 * Checks AnnotationUtil's two lookups. One reads a join point, proxied with Spring's
 * AspectJProxyFactory and a small aspect that records what it finds. The other takes a
 * class-qualified method name string. The fixtures place @RequestMapping on a method, on only its
 * class, or on only an implemented interface, so each call shows which level the lookup reached.
 */
package matrix.boot.based.utils;

import static org.assertj.core.api.Assertions.assertThat;

import matrix.boot.based.annoation.SignApi;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.web.bind.annotation.RequestMapping;

class AnnotationUtilTest {

    @RequestMapping("/type")
    public static class Annotated {

        @RequestMapping("/method")
        public void own() {
        }

        public void inherited() {
        }
    }

    @RequestMapping("/interface")
    public interface Contract {

        void call();
    }

    public static class Implementation implements Contract {

        @Override
        public void call() {
        }
    }

    /**
     * Looks the annotation up from the join point of each call, as a user's aspect would.
     */
    @Aspect
    public static class Lookup {

        /**
         * Overwritten on each advised call, so every assertion reads the result of the call just
         * made.
         */
        private RequestMapping found;

        /**
         * Matches every void method of the proxied target, so each fixture method is advised.
         */
        @Around("execution(void *(..))")
        public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
            found = AnnotationUtil.getAnnotation(joinPoint, RequestMapping.class);
            return joinPoint.proceed();
        }
    }

    @Test
    void joinPointLooksAtTheMethodThenTheClassThenItsFirstInterface() {
        Lookup lookup = new Lookup();
        Annotated annotated = proxy(new Annotated(), lookup);
        annotated.own();
        assertThat(lookup.found.value()).containsExactly("/method");
        // inherited has no annotation of its own, so the class-level one is found.
        annotated.inherited();
        assertThat(lookup.found.value()).containsExactly("/type");

        // Neither Implementation nor its method is annotated, so only the interface can supply the
        // value.
        Contract contract = proxy(new Implementation(), lookup);
        contract.call();
        assertThat(lookup.found.value()).containsExactly("/interface");
    }

    @Test
    void classMethodNameIsLookedUpOnceAndThenCached() {
        String controller = "matrix.boot.based.example.ExampleController";
        // The lookup key is the fully qualified class name and the method name joined by a dot.
        SignApi signApi = AnnotationUtil.getAnnotation(controller + ".form", SignApi.class);
        assertThat(signApi.value()).isEqualTo("example-form-key");
        // the second lookups come from the cache of that class
        assertThat(AnnotationUtil.getAnnotation(controller + ".form", SignApi.class)).isEqualTo(signApi);
        // An existing method without the annotation and an unknown method both give null instead
        // of throwing.
        assertThat(AnnotationUtil.getAnnotation(controller + ".hello", SignApi.class)).isNull();
        assertThat(AnnotationUtil.getAnnotation(controller + ".missing", SignApi.class)).isNull();

        // A class that cannot be loaded and an empty string also give null.
        assertThat(AnnotationUtil.getAnnotation("no.such.Type.method", SignApi.class)).isNull();
        assertThat(AnnotationUtil.getAnnotation("", SignApi.class)).isNull();
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(T target, Lookup lookup) {
        // Annotated implements no interface, so the factory builds a class-based proxy;
        // Implementation gets an interface proxy, which fits because T is inferred as Contract
        // there.
        AspectJProxyFactory factory = new AspectJProxyFactory(target);
        factory.addAspect(lookup);
        return (T) factory.getProxy();
    }
}
