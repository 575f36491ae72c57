/*
 * Computes request signatures. A query string is parsed into a map, and the timestamp is taken
 * from it or set to the current time. The body is serialized to JSON and flattened into path keys.
 * sign merges the query values, flattened body and timestamp, sorts the keys, joins the non-empty
 * pairs with "&", appends "&key=" and the secret, and returns the MD5. getHeaderSignValue wraps
 * the timestamp and signature as Base64-encoded JSON for a request header.
 */
package matrix.boot.based.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import matrix.boot.common.encrypt.Base64;
import matrix.boot.common.encrypt.MD5;
import matrix.boot.common.utils.AssertUtil;
import matrix.boot.common.utils.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 签名校验工具类
 */
public class SignApiUtil {

    private static final Logger log = LoggerFactory.getLogger(SignApiUtil.class);

    public static final String TIMESTAMP_NAME = "timestamp";
    public static final String SIGN_KEY_NAME = "signKey";

    public static String getHeaderSignValue(String queryParameter, String key) {
        return getHeaderSignValue(queryParameter, null, key);
    }

    // 获取签名值
    // queryParameter 为: 请求接口的e.g url queryString
    // entity 为: 请求接口上body, 使用JSON.toJSONString()转换的对象
    public static String getHeaderSignValue(String queryParameter, Object entity, String key) {
        if (queryParameter == null) {
            queryParameter = "";
        } else if (queryParameter.startsWith("?")) {
            // Only the leading question mark is removed, so the rest parses as plain key=value
            // pairs.
            queryParameter = queryParameter.replaceFirst("\\?", "");
        }
        String[] kvArr = queryParameter.split("&");
        Map<String, String> params = new HashMap<>();
        for (String str : kvArr) {
            if (!StringUtil.isEmpty(str)) {
                // Limit 2 keeps '=' inside values: "a=1&b&c=x=y" gives a→1 and c→"x=y". The bare
                // "b" has no value and is dropped, and a repeated key keeps its last value.
                String[] kv = str.split("=", 2);
                if (kv.length >= 2) {
                    params.put(kv[0], kv[1]);
                }
            }
        }
        return getHeaderSignValue(params, entity, key);
    }

    // 获取签名值
    // params 为: 请求接口的e.g url query中的参数
    // entity 为: 请求接口上body, 使用JSON.toJSONString()转换的对象
    public static String getHeaderSignValue(Map<String, String> params, Object entity, String key) {
        if (params == null) {
            params = new HashMap<>();
        }
        // remove changes the caller's map. The timestamp is taken out here and added back inside
        // sign, so it is signed exactly once. A non-numeric timestamp fails in Long.valueOf.
        String timestamp = params.remove(TIMESTAMP_NAME);
        if (StringUtil.isEmpty(timestamp)) {
            timestamp = String.valueOf(System.currentTimeMillis());
        }

        Map<String, String[]> processParams = new HashMap<>();
        // Each value becomes a one-element array to match the multi-value form that sign accepts.
        params.forEach((name, value) -> processParams.put(name, new String[]{value}));
        String signKey = SignApiUtil.sign(processParams, entity == null ? null : JSONObject.toJSONString(entity),
                key, Long.valueOf(timestamp));


        Map<String, Object> header = new HashMap<>();
        header.put(SignApiUtil.TIMESTAMP_NAME, timestamp);
        header.put(SignApiUtil.SIGN_KEY_NAME, signKey);
        // The header value decodes to JSON holding the timestamp string and the signature.
        return Base64.encryptForString(JSONObject.toJSONString(header));
    }


    /**
     * @param requestParams 请求query中拼接的参数
     * @param entityJSON    请求body
     * @param key           秘钥
     * @param timestamp     时间戳
     * @return 签名值
     */
    public static String sign(Map<String, String[]> requestParams, String entityJSON,
                              String key, Long timestamp) {
        // A null timestamp is rejected through AssertUtil.state before anything is hashed.
        AssertUtil.state(timestamp != null, "timestamp not exist");
        Map<String, String> params = new HashMap<>();
        params.put(TIMESTAMP_NAME, String.valueOf(timestamp));

        if (requestParams != null) {
            requestParams.forEach((k, values) -> {
                // Multi-valued parameters are comma-joined after empty values are dropped:
                // ["1","","3"] gives "1,3". If every value is empty, the key is left out.
                String valueStr = Arrays.stream(values).filter(value -> !StringUtil.isEmpty(value))
                        .collect(Collectors.joining(","));
                if (!StringUtil.isEmpty(valueStr)) {
                    params.put(k, valueStr);
                }
            });
        }

        if (!StringUtil.isEmpty(entityJSON)) {
            // Body keys are added last, so a body field with the same name as a query parameter or
            // the timestamp overrides it.
            params.putAll(flatData(entityJSON));
        }

        List<String> keys = new ArrayList<>(params.keySet());

        // Sorting makes the string independent of map iteration order, so the same inputs always
        // give the same signature.
        Collections.sort(keys);
        List<String> kv = new ArrayList<>();
        keys.forEach(k -> {
            String v = params.get(k);
            if (!StringUtil.isEmpty(v)) {
                kv.add(k + "=" + params.get(k));
            }
        });
        // Example: timestamp 5 and a=1 with secret K hash the string "a=1&timestamp=5&key=K".
        String signKey = MD5.get32(String.join("&", kv) + "&key=" + key);
        if (log.isDebugEnabled()) {
            log.debug("start sign timestamp: {}, request_parameter: {}, entity_json: {}",
                    timestamp, JSONObject.toJSON(requestParams), entityJSON);
        }
        return signKey;
    }

    private static Map<String, String> flatData(String entityJSON) {
        Object value;
        try {
            // Text that is not valid JSON is kept as one raw value under the empty key.
            value = JSONObject.parse(entityJSON);
        } catch (Exception e) {
            value = entityJSON;
        }
        Map<String, List<String>> tempSave = new HashMap<>();
        internalFlatData(tempSave, "", value);
        Map<String, String> result = new HashMap<>();
        // Values collected under one path are comma-joined, as for query parameters.
        tempSave.forEach((key, values) -> result.put(key, values.stream().filter(v -> !StringUtil.isEmpty(v))
                .collect(Collectors.joining(","))));
        return result;
    }

    private static void internalFlatData(Map<String, List<String>> result, String prefix, Object value) {
        // Nulls, empty objects and empty arrays add no keys, so they leave the signature
        // unchanged.
        if (value == null) {
            return;
        }
        if (value instanceof JSONObject) {
            JSONObject map = (JSONObject) value;
            if (CollectionUtils.isEmpty(map)) {
                return;
            }
            // Nested object keys join with dots: {"a":{"b":1}} gives a.b=1.
            map.forEach((key, data) -> internalFlatData(result, StringUtil.isEmpty(prefix) ? key : String.format("%s.%s", prefix, key), data));
        } else if (value instanceof JSONArray) {
            JSONArray list = (JSONArray) value;
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj != null) {
                    // Elements that are objects or arrays get an index in the path, so
                    // {"d":[{"e":"x"}]} gives d[0].e=x. Scalar elements share the array's own path
                    // and are joined later, so {"c":[1,2]} gives c=1,2.
                    boolean isMap = obj instanceof JSONObject || obj instanceof JSONArray;
                    if (isMap) {
                        internalFlatData(result, prefix + String.format("[%d]", i), list.get(i));
                    } else {
                        String v = String.valueOf(obj);
                        if (!StringUtil.isEmpty(v)) {
                            result.computeIfAbsent(prefix, k -> new ArrayList<>()).add(v);
                        }
                    }
                }
            }
        } else {
            String v = String.valueOf(value);
            if (!StringUtil.isEmpty(v)) {
                result.computeIfAbsent(prefix, k -> new ArrayList<>()).add(v);
            }
        }
    }
}
