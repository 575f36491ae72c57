/*
 * Generic serializable response envelope; Lombok's chained setters let a success or failure result
 * be built in one expression.
 */
package matrix.boot.common.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 接口返回结果
 */
@Data
@Accessors(chain = true)
public class Result<T> implements Serializable {

    private Boolean success;

    private String msg;

    private Integer errorCode;

    private T body;
}
