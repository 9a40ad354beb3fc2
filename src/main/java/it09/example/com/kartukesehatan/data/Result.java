package it09.example.com.kartukesehatan.data;

/**
 * A result of a login: Success with its data, or Error with the exception that stopped it.
 */
public class Result<T> {
    private Result() {
    }

    public final static class Success<T> extends Result<T> {
        private T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return this.data;
        }
    }

    public final static class Error extends Result {
        private Exception error;

        public Error(Exception error) {
            this.error = error;
        }
    }
}
