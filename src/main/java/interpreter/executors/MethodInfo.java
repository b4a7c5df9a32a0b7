package interpreter.executors;

import bytecode.model.StackValue;

import hotfix.interpreter.BytecodeVisitor;

import annotations.Nullable2;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface MethodInfo
  extends BytecodeVisitor
{
  @NotNull
  ArrayList<StackValue> getArguments();

  @NotNull
  ArrayList<StackValue> getParameters();

  @NotNull
  String getReturnType();

  /**
   * Static forms of the default conversions. They take the instance as $this and forward it to
   * BytecodeVisitor's normalizeToInt and normalizeToBoolean. A null value may be passed in and may
   * come back.
   */
  public static final class DefaultMethods
  {
    @Nullable2
    public static Object normalizeToInt(@NotNull MethodInfo $this, @Nullable2 Object value)
    {
      return $this.normalizeToInt(value);
    }

    @Nullable2
    public static Object normalizeToBoolean(@NotNull MethodInfo $this, @Nullable2 Object value)
    {
      return $this.normalizeToBoolean(value);
    }
  }
}
