package androidx.databinding;

/**
 * Build-generated root mapper (normally written by the data-binding compiler), which
 * DataBindingUtil instantiates: it merges the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zennenor.android.rasmobile.DataBinderMapperImpl());
    }
}
