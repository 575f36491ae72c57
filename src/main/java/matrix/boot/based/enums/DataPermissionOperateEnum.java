/*
 * Lists the ten operators a data permission condition can use.
 */
package matrix.boot.based.enums;

/**
 * 数据权限运算符枚举
 */
public enum DataPermissionOperateEnum {

    EQUAL, NOT_EQUAL, IS_NULL, NOT_NULL, IN, NOT_IN, LIKE, NOT_LIKE, BETWEEN, NOT_BETWEEN

}
