package reflection.api;

public interface TypedKProperty<R> extends Reflective<R> {
}
