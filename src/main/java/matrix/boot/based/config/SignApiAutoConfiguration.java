/*
 * Verifies signed HTTP calls and signs outgoing Feign calls using one shared scheme. An aspect
 * around @SignApi methods resolves a key and reads a Base64 JSON header holding a timestamp and a
 * signature. It rebuilds the signature from query parameters plus the @RequestBody JSON, and
 * rejects stale or mismatched calls. A caching filter wraps each request, so the body that Spring
 * already consumed can still be read. A Feign interceptor builds the same header for client
 * methods annotated with @SignApi, using SignApiUtil.sign on the same inputs.
 */
package matrix.boot.based.config;

import com.alibaba.fastjson.JSONObject;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.NonNull;

import matrix.boot.based.annoation.SignApi;
import matrix.boot.based.properties.SignApiProperties;
import matrix.boot.based.utils.SignApiUtil;
import matrix.boot.based.utils.WebUtil;
import matrix.boot.common.encrypt.Base64;
import matrix.boot.common.exception.BusinessException;
import matrix.boot.common.utils.AssertUtil;
import matrix.boot.common.utils.StringUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpMethod;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingRequestWrapper;

/**
 * 接口验签自动配置
 *
 */
@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties(SignApiProperties.class)
@ConditionalOnProperty("matrix.sign-api.enabled")
@Aspect
public class SignApiAutoConfiguration {

    private static final Logger log = LoggerFactory.getLogger(SignApiAutoConfiguration.class);

    /**
     * Binds the matched method's annotation instance, so around() gets that method's own key,
     * header name and timeout.
     */
    @Pointcut("@annotation(signApi)")
    public void pointcut(SignApi signApi) {
    }

    /**
     * 环绕通知, 验证签名
     */
    @Around(value = "pointcut(signApi)", argNames = "joinPoint,signApi")
    public Object around(ProceedingJoinPoint joinPoint, SignApi signApi) throws Throwable {
        // Methods marked as Feign clients are passed through unchecked; signing for them happens
        // in the interceptor below.
        if (signApi.feign()) {
            // OpenFeign 调用不验证
            return joinPoint.proceed();
        }
        // Key resolution order: the literal value, then the property named by keyProp, then the
        // global matrix.sign-api key; it fails if all three are empty.
        String key = signApi.value();
        if (StringUtil.isEmpty(key) && !StringUtil.isEmpty(signApi.keyProp())) {
            Environment environment = WebUtil.getBean(Environment.class);
            key = environment.getProperty(signApi.keyProp());
        }
        if (StringUtil.isEmpty(key)) {
            // 方法关联密钥为空获取默认密钥
            SignApiProperties signApiProperties = WebUtil.getBean(SignApiProperties.class);
            key = signApiProperties.getKey();
        }
        AssertUtil.state(!StringUtil.isEmpty(key), "sign key not exist");

        HttpServletRequest request = WebUtil.getRequest();
        // Defaults to SIGN_KEY; only an explicitly empty name falls back to the global header
        // name.
        String headerParamName = signApi.headerParamName();
        if (StringUtil.isEmpty(headerParamName)) {
            SignApiProperties signApiProperties = WebUtil.getBean(SignApiProperties.class);
            headerParamName = signApiProperties.getHeaderParamName();
        }
        AssertUtil.state(!StringUtil.isEmpty(headerParamName), "sign headerParamName not exist");
        String signStr = request.getHeader(headerParamName);
        AssertUtil.state(!StringUtil.isEmpty(signStr), String.format("header %s not found", headerParamName));

        // 请求参数获取
        Signature signature = joinPoint.getSignature();
        // Stays null when no parameter carries @RequestBody, so only request parameters are signed
        // in that case.
        String entityJSON = null;
        if (signature instanceof MethodSignature) {
            MethodSignature methodSignature = (MethodSignature) signature;
            Parameter[] parameters = methodSignature.getMethod().getParameters();
            for (Parameter parameter : parameters) {
                RequestBody requestBody = parameter.getAnnotation(RequestBody.class);
                if (requestBody != null) {
                    // @RequestBody 注解
                    if (request instanceof ContentCachingRequestWrapper) {
                        ContentCachingRequestWrapper cachingRequest = (ContentCachingRequestWrapper) request;
                        // The wrapper fills its cache while the body stream is read, and for
                        // @RequestBody arguments that read has already happened when this advice
                        // runs.
                        entityJSON = new String(cachingRequest.getContentAsByteArray(), StandardCharsets.UTF_8);
                    } else {
                        @SuppressWarnings("JavaReflectionMemberAccess")
                        Field field = parameter.getClass().getDeclaredField("index");
                        field.setAccessible(true);
                        int index = (int) field.get(parameter);
                        Object arg = joinPoint.getArgs()[index];
                        if (arg != null) {
                            entityJSON = JSONObject.toJSONString(arg);
                        }
                    }
                    // Only the first @RequestBody parameter contributes to the signature.
                    break;
                }
            }
        }

        long timestamp;
        String userSignKey;
        try {
            // The header is Base64 of a JSON object holding the timestamp in milliseconds and the
            // client's signature. Any decode, parse or number failure becomes one parse-failure
            // error.
            String signBody = Base64.decryptForString(signStr);
            JSONObject signObject = JSONObject.parseObject(signBody);
            timestamp = Long.parseLong(signObject.getString(SignApiUtil.TIMESTAMP_NAME));
            userSignKey = signObject.getString(SignApiUtil.SIGN_KEY_NAME);
        } catch (Exception e) {
            throw new BusinessException(String.format("header %s parse failure", headerParamName));
        }
        // The timeout check that follows accepts calls within timeout seconds of the timestamp:
        // with the default 300, a timestamp of T ms stays valid until T + 300000.
        AssertUtil.state(!StringUtil.isEmpty(userSignKey), "user sign key not found");
        // 判断超时
        AssertUtil.state(timestamp + signApi.timeout() * 1000 > System.currentTimeMillis(), "api invoke timeout");

        // Recomputed from the raw parameter map, the body JSON, the resolved key and the client's
        // own timestamp, so both sides must sign the same inputs.
        String signKey = SignApiUtil.sign(request.getParameterMap(), entityJSON, key, timestamp);
        // The comparison ignores letter case, so an upper- or lower-case hex digest from the
        // client both match.
        if (!userSignKey.equalsIgnoreCase(signKey)) {
            log.error("sign key verify failure, timestamp: {}, request_parameter: {}, entity_json: {}, userSignKey: {}",
                    timestamp, JSONObject.toJSON(request.getParameterMap()), entityJSON, userSignKey);
            throw new BusinessException("sign key verify failure");
        }

        return joinPoint.proceed();
    }

    /**
     * feign 接口自动签名
     * 自动获取 timestamp 参数, 作为超时判断参数
     */
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnProperty("matrix.sign-api.auto-sign-feign")
    @ConditionalOnClass(RequestInterceptor.class)
    public static class SignApiFeignRequestInterceptorConfiguration implements RequestInterceptor, Ordered {

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void apply(RequestTemplate requestTemplate) {
            Method method = requestTemplate.methodMetadata().method();
            SignApi signApi = method.getAnnotation(SignApi.class);
            if (signApi == null) {
                return;
            }

            // Collects query values by name, dropping empty ones and URL-decoding the rest, so the
            // signed values match what the server decodes.
            Map<String, List<String>> params = new HashMap<>();
            Map<String, Collection<String>> queries = requestTemplate.queries();
            if (!CollectionUtils.isEmpty(queries)) {
                queries.forEach((key, value) -> {
                    if (CollectionUtils.isEmpty(value)) {
                        return;
                    }
                    params.computeIfAbsent(key, k -> new ArrayList<>())
                            .addAll(value.stream()
                                    .filter(it -> !StringUtil.isEmpty(it))
                                    .map(StringUtil::decodeUrl)
                                    .collect(Collectors.toList()));
                });
            }

            String bodyStr = null;
            if (requestTemplate.body() != null) {
                bodyStr = new String(requestTemplate.body(), StandardCharsets.UTF_8);
                // URL-encoded POST forms are folded into the parameter map and the body is dropped
                // from the signature, mirroring how the server sees form fields as request
                // parameters.
                if (HttpMethod.POST.matches(requestTemplate.method())) {
                    String contentTypeStr = String.join(",", requestTemplate.headers().getOrDefault("Content-Type", Collections.emptyList()));
                    if (contentTypeStr.contains("application/x-www-form-urlencoded")) {
                        // 表单参数方式放在 query 处理
                        String[] segments = bodyStr.split("&");
                        for (String segment : segments) {
                            String[] kv = segment.split("=");
                            // Only segments with exactly one '=' and a non-empty value are kept:
                            // "a=1&b=" contributes a=[1] and skips b.
                            if (kv.length == 2 && !StringUtil.isEmpty(kv[1])) {
                                params.computeIfAbsent(kv[0], k -> new ArrayList<>())
                                        .add(StringUtil.decodeUrl(kv[1]));
                            }
                        }
                        bodyStr = null;
                    }
                }
            }

            // Converted to the String[] shape of a servlet parameter map, the same shape the
            // verifying side passes to sign.
            Map<String, String[]> requestParams = new HashMap<>();
            params.forEach((key, value) -> requestParams.put(key, value.toArray(new String[0])));

            // Key lookup: the literal value, then keyProp, otherwise a key derived from the Feign
            // target name.
            String key = signApi.value();
            if (StringUtil.isEmpty(key)) {
                Environment environment = WebUtil.getBean(Environment.class);
                String keyProp = signApi.keyProp();
                if (StringUtil.isEmpty(keyProp)) {
                    String feignTargetName = requestTemplate.feignTarget().name();
                    // The text before the last hyphen names the service: target "order-service"
                    // gives flag "order", which is looked up under
                    // matrix.sign-api.service-key.order and then service.api-key.order. The target
                    // name must contain a hyphen.
                    String flag = feignTargetName.substring(0, feignTargetName.lastIndexOf("-"));
                    keyProp = String.format("matrix.sign-api.service-key.%s", flag);
                    key = environment.getProperty(keyProp);
                    if (StringUtil.isEmpty(key)) {
                        // 备用配置键
                        keyProp = String.format("service.api-key.%s", flag);
                        key = environment.getProperty(keyProp);
                    }
                    // The error names the primary property key even when the fallback key was also
                    // tried.
                    AssertUtil.state(!StringUtil.isEmpty(key), String.format("environment %s not exist", String.format("matrix.sign-api.service-key.%s", flag)));
                } else {
                    key = environment.getProperty(keyProp);
                    AssertUtil.state(!StringUtil.isEmpty(key), String.format("environment %s not exist", keyProp));
                }
            }
            // The current time becomes both the signed timestamp and the header value that the
            // server uses for its timeout check.
            long timestamp = System.currentTimeMillis();
            Map<String, Object> signParams = new HashMap<>();
            signParams.put(SignApiUtil.TIMESTAMP_NAME, timestamp);
            signParams.put(SignApiUtil.SIGN_KEY_NAME, SignApiUtil.sign(requestParams, bodyStr, key, timestamp));

            // Uses the annotation's header name directly; an empty name here has no global
            // fallback.
            requestTemplate.header(signApi.headerParamName(), Base64.encryptForString(JSONObject.toJSONString(signParams)));
        }

        @Override
        public int getOrder() {
            // Runs before other request interceptors of lower precedence.
            return Ordered.HIGHEST_PRECEDENCE;
        }
    }

    /**
     * 消息缓存
     */
    @Bean
    public Filter contentCachingFilter() {
        // Wraps requests, so the raw body stays readable for signature checks after Spring has
        // consumed the stream.
        return new OncePerRequestFilter() {
            @Override
            protected void doFilterInternal(@NonNull HttpServletRequest request, @NonNull HttpServletResponse response, @NonNull FilterChain filterChain) throws ServletException, IOException {
                // Async re-dispatches reuse the request from the first pass, so only the first
                // dispatch adds a wrapper.
                boolean isFirstRequest = !isAsyncDispatch(request);
                HttpServletRequest requestToUse = request;
                // An already wrapped request is reused, so two wrappers never split the cached
                // body.
                if (isFirstRequest && !(request instanceof ContentCachingRequestWrapper)) {
                    requestToUse = new ContentCachingRequestWrapper(request);
                }
                filterChain.doFilter(requestToUse, response);
            }
        };
    }
}
