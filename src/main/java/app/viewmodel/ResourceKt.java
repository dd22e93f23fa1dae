package app.viewmodel;

import androidx.lifecycle.n;

import app.core.usecase.ErrorResult;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceKt {
  // Bit 2 of mask drops the given message.
  public static void setError(n liveData, ErrorResult failure, String message, int mask, Object object) {
    // Only bit 2 is read, and object is ignored. For example, mask 2 turns any message into null.
    if ((mask & 2) != 0) {
      message = null;
    }

    setError(liveData, failure, message);
  }
  /**
   * message may be null here. The resulting Error never carries data.
   */
  public static final <T>  void setError(n<Resource<T>> liveData, ErrorResult failure, String message) {
    Intrinsics.f(liveData, "$this$setError");
    Intrinsics.f(failure, "failure");
    liveData.j(new Resource.Error<>(failure, message));
  }

  /**
   * Loading carries only the message and never any data.
   */
  public static final <T> void setLoading(n<Resource<T>> liveData, String message) {
    Intrinsics.f(liveData, "$this$setLoading");
    Intrinsics.f(message, "message");
    liveData.j(new Resource.Loading<>(message));
  }

  public static final <T> void setSuccess(n<Resource<T>> liveData, T data) {
    Intrinsics.f(liveData, "$this$setSuccess");
    liveData.j(new Resource.Success<>(data));
  }
}
