/*
 * Holds two URI lists: paths that skip authentication and paths that skip resource authorization.
 * Lombok supplies chained accessors and an all-args constructor.
 */
package matrix.boot.based.bean;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@AllArgsConstructor
public class IgnoreAuthBean implements Serializable {

    /**
     * 忽略认证路径
     */
    private List<String> ignoreAuthUris;

    /**
     * 忽略鉴权路径
     */
    private List<String> ignoreResourceUris;

}
