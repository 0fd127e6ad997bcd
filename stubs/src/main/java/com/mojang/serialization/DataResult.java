// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    /** The error side of a result. */
    public record Error<R>(Supplier<String> messageSupplier) {
        public String message() {
            return messageSupplier.get();
        }
    }

    /**
     * DFU's result is a success or an error that may also carry a partial value and a lifecycle;
     * this stub keeps only a value or a message.
     */
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(error)) : Optional.empty();
    }

    public <S> DataResult<S> map(Function<? super R, ? extends S> function) {
        return isSuccess() ? success(function.apply(value)) : error(error);
    }

    @SuppressWarnings("unchecked")
    public <S> DataResult<S> flatMap(Function<? super R, ? extends DataResult<? extends S>> function) {
        return isSuccess() ? (DataResult<S>) function.apply(value) : error(error);
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) {
            throw exception.apply(error.get());
        }
        return value;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "']";
    }
}
