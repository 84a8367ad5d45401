/*
 * Models four screen states as subclasses of one abstract type. Each subclass exposes a shared
 * INSTANCE and carries no data of its own.
 */
package repository;

public abstract class UiState {

    public static final class Loading extends UiState {

        public static final Loading INSTANCE = new Loading();
    }

    public static final class Success extends UiState {

        public static final Success INSTANCE = new Success();
    }

    public static final class Failure extends UiState {

        public static final Failure INSTANCE = new Failure();
    }

    public static final class Empty extends UiState {

        public static final Empty INSTANCE = new Empty();
    }
}
