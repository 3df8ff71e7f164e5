package com.callalin.core.lang;

import android.text.GetChars;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;

import java.util.Arrays;

/**
 * Security가 필요한 String을 다루기 위한 클래스
 */
public class NXPSecurityString implements CharSequence {

    /**
     * 실질적으로 값을 가지고 있는 char[] 객체
     */
    private char value[];

    /**
     * @param value security가 필요한 char 배열
     */
    public NXPSecurityString(@NonNull char[] value) {
        // The caller's array is copied, so clearing this object does not wipe the caller's array
        // and the caller must clear its own.
        this.value = Arrays.copyOf(value, value.length);
    }

    public NXPSecurityString(@NonNull GetChars charSequence) {
        // Copies straight from the source into a new array, so no intermediate String holds the
        // value.
        this.value = new char[charSequence.length()];
        charSequence.getChars(0, charSequence.length(), this.value, 0);
    }

    private NXPSecurityString() {
    }

    /**
     * 전달해준 index의 char 값을 출력함
     *
     * @param index, char를 빼려는 index 값
     * @return char 값
     */
    @Override
    public char charAt(int index) {
        // A negative index is not checked here and fails with the array's own exception.
        if (index < value.length) {
            return value[index];
        } else {
            throw new IndexOutOfBoundsException("values.length:" + value.length + ", index:" + index);
        }
    }

    /**
     * 이 객체를 더이상 사용하지 않을 때 저장된 char 배열을 '\0' 으로 다 채움
     */
    public void clear() {
        // Keeps the length, so after clear the object still reports the old length and compares
        // equal to any cleared one of the same size.
        Arrays.fill(value, '\0');
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NXPSecurityString)) {
            return false;
        }
        NXPSecurityString that = (NXPSecurityString) o;
        // Compares contents, so two instances holding the same characters are equal and hash
        // alike.
        return Arrays.equals(value, that.value);
    }

    /**
     * security string 값을 유출하는 경우는 없어야 하지만, 부득이한 경우 char[]를 받아서 사용할 수 있음
     * char[]를 받은 경우 사용후 반드시 Arrays.fill(array, '\0'); 처럼 미리 채운 char[]로 원본값을 채우도록 해야함
     * 그러지 않을 경우 원본을 유출하는 것임
     *
     * @return Security가 유지되고 있는 char[] 객체
     */
    public char[] getchars() {
        // Returns the internal array itself, so filling it also clears this object, and any change
        // the caller makes shows up here.
        return value;
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : Arrays.hashCode(value);
    }

    /**
     * @return 현재 가지고 있는 char[] 길이
     */
    @Override
    public int length() {
        return value.length;
    }

    /**
     * 전달받은 부분스트링을 StringBuilder로 전달함
     *
     * @param start 부분 스트링 시작 index
     * @param end   부분 스트링 끝 index
     */
    @Override
    public CharSequence subSequence(int start, int end) {
        final StringBuilder sb = new StringBuilder();
        // The StringBuilder holds a plain copy of the characters that clear does not reach.
        sb.append(value, start, end - start);

        return sb;
    }

    /**
     * 해당 값을 String으로 풀어냄, toString 함수를 사용할 시 에러로 로그를 표시하도록 함
     *
     * @return toString 된 변수
     */
    @NonNull
    @Override
    public String toString() {
        // Logs on every call so that turning the value into an immutable String, which cannot be
        // wiped, shows up in the logs.
        ToyLog.e("NXPSecurityString.toString() method use!!!!!");
        return new String(value);
    }
}
