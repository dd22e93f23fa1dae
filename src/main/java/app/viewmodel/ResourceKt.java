/*
 * Helpers that post a new Resource to a MutableLiveData through setValue, which must be called on
 * the main thread; each call replaces the previous value.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.core.usecase.ErrorResult;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceKt {
  // Bit 2 of mask drops the given message.
  public static void setError$default(MutableLiveData liveData, ErrorResult failure, String message, int mask, Object marker) {
    // Only bit 2 is read, and marker is ignored. For example, mask 2 turns any message into null.
    if ((mask & 2) != 0) {
      message = null;
    }

    setError(liveData, failure, message);
  }
  /**
   * failure must be non-null; message may be null, as setError$default passes it when bit 2 is
   * set.
   */
  public static final <T>  void setError(MutableLiveData<Resource<T>> liveData, ErrorResult failure, String message) {
    Intrinsics.checkParameterIsNotNull(liveData, "$this$setError");
    Intrinsics.checkParameterIsNotNull(failure, "failure");
    liveData.setValue(new Resource.Error<>(failure, message));
  }

  public static final <T> void setLoading(MutableLiveData<Resource<T>> liveData, String message) {
    Intrinsics.checkParameterIsNotNull(liveData, "$this$setLoading");
    Intrinsics.checkParameterIsNotNull(message, "message");
    liveData.setValue(new Resource.Loading<>(message));
  }

  /**
   * data is not checked, so a null list becomes a Success whose getData returns null.
   */
  public static final <T> void setSuccess(MutableLiveData<Resource<T>> liveData, T data) {
    Intrinsics.checkParameterIsNotNull(liveData, "$this$setSuccess");
    liveData.setValue(new Resource.Success<>(data));
  }
}
