/*
 * Wraps one mutable int whose current value drives equals, hashCode and toString alike, so
 * changing it after the object is placed in a hash-based collection also changes its hash.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.util;

/*
* 可变的 int 包装类，用于在内部类中修改外部的变量值
* */
public final class IntegerVariable {
    private int mValue = 0 ;

    // 提供IntegerVariable的构造函数
    public IntegerVariable(int v) {
        mValue = v;
    }

    // 提供默认的构造函数
    public IntegerVariable() {
    }

    // IntegerVariable的toString()方法
    @Override
    public String toString() {
        return String.valueOf(mValue);
    }

    // 获取mValue值
    public final int getValue() {
        return mValue;
    }

    // 设置mValue值
    public final void setValue(int v) {
        mValue = v;
    }

    // 重写equals()方法
    @Override
    public boolean equals(Object o) {
        // Compares by value: a wrapper holding 5 equals another wrapper holding 5 and also the
        // Integer 5, while any other type falls back to Object's identity check.
        if (this == o) return true;
        else if (o instanceof IntegerVariable) return ((IntegerVariable)o).getValue() == mValue;
        else if (o instanceof Integer) return mValue == ((Integer)o).intValue();
        else return super.equals(o);
    }

    // 与equals()保持一致的hashCode()方法
    @Override
    public int hashCode() {
        return mValue;
    }
}
