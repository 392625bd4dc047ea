package w1;

public interface i {
    void b();
}
