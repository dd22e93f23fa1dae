/*
 * Lets Kotlin code set the loading, success or error state of a MutableLiveData of Resource as a
 * call on the live data itself; each function passes the receiver as the first argument to the
 * ResourceKt static of the same name.
 */
package app.base.arch

import androidx.lifecycle.MutableLiveData
import app.core.usecase.ErrorResult
import app.viewmodel.Resource
import app.viewmodel.ResourceKt

// Kotlin extension forms of the statics that app.viewmodel.ResourceKt holds.
fun <T> MutableLiveData<Resource<T>>.setError(failure: ErrorResult, message: String? = null) =
    ResourceKt.setError(this, failure, message)

fun <T> MutableLiveData<Resource<T>>.setLoading(message: String) = ResourceKt.setLoading(this, message)

fun <T> MutableLiveData<Resource<T>>.setSuccess(data: T) = ResourceKt.setSuccess(this, data)
