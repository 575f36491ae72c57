/*
 * Serves static files and a welcome page for Spring MVC when the mvc-resource property is enabled.
 * Requests under /static/ are mapped to the configured static location. The root path forwards to
 * the configured index view. Both settings are checked when their registry callback runs, so a
 * missing value surfaces during MVC setup.
 */
package matrix.boot.based.config;

import matrix.boot.based.properties.MvcResourceProperties;
import matrix.boot.common.utils.AssertUtil;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * MVC 资源请求配置
 *
 */
@EnableConfigurationProperties(MvcResourceProperties.class)
@ConditionalOnProperty("matrix.mvc-resource.enabled")
public class MvcResourceAutoConfiguration implements WebMvcConfigurer {

    private final MvcResourceProperties mvcResourceProperties;

    public MvcResourceAutoConfiguration(MvcResourceProperties mvcResourceProperties) {
        this.mvcResourceProperties = mvcResourceProperties;
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        String staticPath = mvcResourceProperties.getStaticPath();
        // The property key is passed as the tip, so a missing static-path reports which setting to
        // fill in.
        AssertUtil.notNullTip(staticPath, "matrix.mvc-resource.static-path");
        // For example, a request for /static/js/app.js resolves to js/app.js under staticPath.
        registry.addResourceHandler("/static/**").addResourceLocations(staticPath);
        WebMvcConfigurer.super.addResourceHandlers(registry);
    }

    @Override
    public void addViewControllers(ViewControllerRegistry registry) {
        String index = mvcResourceProperties.getIndex();
        AssertUtil.notNullTip(index, "matrix.mvc-resource.index");
        // A forward keeps the browser URL at "/" while the server renders the configured index,
        // e.g. index.html gives forward:index.html.
        registry.addViewController("/").setViewName("forward:" + index);
        // Highest precedence lets this "/" view controller win over other handler mappings that
        // could also match the root path.
        registry.setOrder(Ordered.HIGHEST_PRECEDENCE);
        WebMvcConfigurer.super.addViewControllers(registry);
    }
}
