package core;

public final class VoidResult extends common.UnitValue {
    public static final VoidResult INSTANCE = new VoidResult();
}
