/*
 * Holds one data permission condition: a column, a value and the operator linking them, all
 * nullable and set through chained setters that return the same instance. Equality, hashing and
 * the text form cover all three fields, so two conditions with the same column, value and operator
 * are equal and collapse to one entry in sets or as map keys.
 */
package matrix.boot.based.dto;

import java.io.Serializable;

import matrix.boot.based.enums.DataPermissionOperateEnum;

/**
 * 数据权限的DTO
 */
public class DataPermissionDto implements Serializable {

    private String column;

    /**
     * Typed as Object so any value fits; equals and hashCode call the value's own methods, so an
     * array stored here compares by reference, not by content.
     */
    private Object value;

    private DataPermissionOperateEnum operate;

    public String getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }

    public DataPermissionOperateEnum getOperate() {
        return operate;
    }

    public DataPermissionDto setColumn(String column) {
        this.column = column;
        return this;
    }

    public DataPermissionDto setValue(Object value) {
        this.value = value;
        return this;
    }

    public DataPermissionDto setOperate(DataPermissionOperateEnum operate) {
        this.operate = operate;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DataPermissionDto)) return false;
        final DataPermissionDto other = (DataPermissionDto) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality with a plain instance, keeping the relation symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$column = this.getColumn();
        final Object other$column = other.getColumn();
        if (this$column == null ? other$column != null : !this$column.equals(other$column)) return false;
        final Object this$value = this.getValue();
        final Object other$value = other.getValue();
        if (this$value == null ? other$value != null : !this$value.equals(other$value)) return false;
        final Object this$operate = this.getOperate();
        final Object other$operate = other.getOperate();
        if (this$operate == null ? other$operate != null : !this$operate.equals(other$operate)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DataPermissionDto;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $column = this.getColumn();
        // A null field adds 43, so with all three fields null the result is
        // ((1*59+43)*59+43)*59+43 = 357642; the int arithmetic wraps on overflow without error.
        result = result * PRIME + ($column == null ? 43 : $column.hashCode());
        final Object $value = this.getValue();
        result = result * PRIME + ($value == null ? 43 : $value.hashCode());
        final Object $operate = this.getOperate();
        result = result * PRIME + ($operate == null ? 43 : $operate.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DataPermissionDto(column=" + this.getColumn() + ", value=" + this.getValue() + ", operate=" + this.getOperate() + ")";
    }
}
