package functions;

public interface BinaryFunction extends function.BinaryFunction {
}
