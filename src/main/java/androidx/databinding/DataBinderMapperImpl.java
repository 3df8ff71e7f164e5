/*
 * One merged mapper whose constructor registers the library's generated mapper, so bindings for
 * that library's layouts are found through it.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name. The data-binding compiler generates it for
 * the module that is built: it joins the mappers of the libraries that use data binding, here
 * this one's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Package-private, so only the data-binding runtime in this package creates it.
   */
  DataBinderMapperImpl() {
    addMapper(new com.callalin.npaccount.DataBinderMapperImpl());
  }
}
