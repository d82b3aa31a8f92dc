package com.google.android.gms.common.api; public interface ResultCallback<R> { void onResult(R r); }
