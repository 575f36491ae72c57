package matrix.boot.based.filter;

import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.filter.CorsFilter;

/**
 * MVC 允许所有跨域
 * Any origin (echoed), any requested method and headers, with credentials. A preflight is
 * answered here and goes no further.
 */
public class MvcAllowAllCorsFilter extends CorsFilter {

    public MvcAllowAllCorsFilter() {
        super(request -> {
            CorsConfiguration configuration = new CorsConfiguration();
            configuration.addAllowedOriginPattern(CorsConfiguration.ALL);
            configuration.addAllowedMethod(CorsConfiguration.ALL);
            configuration.addAllowedHeader(CorsConfiguration.ALL);
            configuration.setAllowCredentials(true);
            return configuration;
        });
    }
}
