package com.google.android.gms.common.api; public class PendingResult<R> { public void setResultCallback(ResultCallback<R> c) {} }
