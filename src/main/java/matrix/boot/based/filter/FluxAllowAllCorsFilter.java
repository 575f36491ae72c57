package matrix.boot.based.filter;

import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.reactive.CorsWebFilter;

/**
 * FLUX 允许所有跨域
 * Same rules as MvcAllowAllCorsFilter, as a WebFlux WebFilter. The two are kept apart, so that
 * neither needs the other's web stack on the class path.
 */
public class FluxAllowAllCorsFilter extends CorsWebFilter {

    public FluxAllowAllCorsFilter() {
        super(exchange -> {
            CorsConfiguration configuration = new CorsConfiguration();
            configuration.addAllowedOriginPattern(CorsConfiguration.ALL);
            configuration.addAllowedMethod(CorsConfiguration.ALL);
            configuration.addAllowedHeader(CorsConfiguration.ALL);
            configuration.setAllowCredentials(true);
            return configuration;
        });
    }
}
