package reflection.api;

public interface TypedKClass<T> extends Classifier {
}
