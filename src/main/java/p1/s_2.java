package p1;

public interface s_2 extends scope.TaskScope {
}
