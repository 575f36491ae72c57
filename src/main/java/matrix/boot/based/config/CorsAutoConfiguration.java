/*
 * Registers global CORS mappings for Spring MVC and WebFlux from the bound CorsProperties, and
 * each half is switched on by its own property. Both nested configurers walk the same list of URL
 * entries and turn each entry into one registry mapping. For each entry they pick origin patterns
 * or fixed origins by its credentials flag. When the allow-all property is also set, each half
 * also publishes its own allow-all filter bean next to the mappings.
 */
package matrix.boot.based.config;

import java.util.List;

import lombok.NonNull;

import matrix.boot.based.filter.FluxAllowAllCorsFilter;
import matrix.boot.based.filter.MvcAllowAllCorsFilter;
import matrix.boot.based.properties.CorsProperties;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.CollectionUtils;
import org.springframework.web.reactive.config.CorsRegistration;
import org.springframework.web.reactive.config.CorsRegistry;
import org.springframework.web.reactive.config.WebFluxConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 跨域配置
 *
 */
@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties({CorsProperties.class, CorsProperties.Url.class})
public class CorsAutoConfiguration {

    /**
     * MVC 全局跨域
     */
    @ConditionalOnProperty("matrix.cors.mvc-enabled")
    public static class WebMvcCorsConfiguration implements WebMvcConfigurer {

        private final CorsProperties corsProperties;

        public WebMvcCorsConfiguration(CorsProperties corsProperties) {
            this.corsProperties = corsProperties;
        }

        @Override
        public void addCorsMappings(@NonNull org.springframework.web.servlet.config.annotation.CorsRegistry registry) {
            // A null or empty list registers nothing, so the servlet side keeps Spring's default
            // of no CORS mappings.
            List<CorsProperties.Url> urls = corsProperties.getUrls();
            if (!CollectionUtils.isEmpty(urls)) {
                for (CorsProperties.Url url : urls) {
                    // One mapping per entry: the path pattern, exposed headers, credentials flag,
                    // allowed headers and methods all come straight from that entry.
                    org.springframework.web.servlet.config.annotation.CorsRegistration registration = registry.addMapping(url.getMapping())
                            .exposedHeaders(url.getExposeHeaders())
                            .allowCredentials(url.isAllowCredentials())
                            .allowedHeaders(url.getHeaders())
                            .allowedMethods(url.getMethods());
                    // Spring rejects a wildcard in allowedOrigins when credentials are allowed, so
                    // credentialed entries use origin patterns and the others use plain origins.
                    if (url.isAllowCredentials()) {
                        registration.allowedOriginPatterns(url.getAllowedOriginPatterns());
                    } else {
                        registration.allowedOrigins(url.getOrigins());
                    }
                }
            }
        }

        /**
         * Only created when both mvc-enabled (on the enclosing class) and allow-all are set.
         */
        @Bean
        @ConditionalOnProperty("matrix.cors.allow-all")
        public MvcAllowAllCorsFilter mvcAllowAllCorsFilter() {
            return new MvcAllowAllCorsFilter();
        }
    }

    /**
     * FLUX 全局跨域
     */
    @ConditionalOnProperty("matrix.cors.flux-enabled")
    public static class WebFluxCorsConfiguration implements WebFluxConfigurer {

        private final CorsProperties corsProperties;

        public WebFluxCorsConfiguration(CorsProperties corsProperties) {
            this.corsProperties = corsProperties;
        }

        @Override
        public void addCorsMappings(@NonNull CorsRegistry registry) {
            // Same walk as the MVC variant, but against the reactive registry types.
            List<CorsProperties.Url> urls = corsProperties.getUrls();
            if (!CollectionUtils.isEmpty(urls)) {
                for (CorsProperties.Url url : urls) {
                    CorsRegistration registration = registry.addMapping(url.getMapping())
                            .exposedHeaders(url.getExposeHeaders())
                            .allowCredentials(url.isAllowCredentials())
                            .allowedHeaders(url.getHeaders())
                            .allowedMethods(url.getMethods());
                    // Same credentials rule as the servlet side: patterns when credentials are
                    // allowed, fixed origins otherwise.
                    if (url.isAllowCredentials()) {
                        registration.allowedOriginPatterns(url.getAllowedOriginPatterns());
                    }else {
                        registration.allowedOrigins(url.getOrigins());
                    }
                }
            }
        }

        /**
         * Only created when both flux-enabled and allow-all are set.
         */
        @Bean
        @ConditionalOnProperty("matrix.cors.allow-all")
        public FluxAllowAllCorsFilter fluxAllowAllCorsFilter() {
            return new FluxAllowAllCorsFilter();
        }
    }
}
