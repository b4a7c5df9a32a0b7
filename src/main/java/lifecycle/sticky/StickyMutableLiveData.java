/*
 * Makes setValue and postValue public by delegating to StickyLiveData, so the at-most-once
 * delivery rules still apply. The builder sets allowNullValue before the instance is used.
 */
package lifecycle.sticky;

/**
 * 可以手动setValue、postValue数据
 */
public class StickyMutableLiveData<T> extends StickyLiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        //调用父类的public方法
        super.setValue(value);

    }

    /**
     * allowNullValue defaults to false, so built instances drop null values unless
     * setAllowNullValue(true) is called.
     */
    public static class Builder<T>{
        public boolean allowNullValue;

        public Builder<T> setAllowNullValue(boolean allowNullValue) {
            this.allowNullValue = allowNullValue;
            return this;
        }

        public StickyMutableLiveData<T> build() {
            StickyMutableLiveData<T> stickyMutableLiveData = new StickyMutableLiveData<>();
            stickyMutableLiveData.allowNullValue = this.allowNullValue;
            return stickyMutableLiveData;
        }
    }

}
