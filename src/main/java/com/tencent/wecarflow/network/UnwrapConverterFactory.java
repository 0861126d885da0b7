/*
 * Retrofit converter factory that makes Gson parse each response body it is asked for as a
 * NetworkBaseResponseBean whose type argument is the declared return type. It then hands back only
 * that envelope's data. The outer factory builds the parameterized type, and the inner class
 * strips the wrapper.
 */
package com.tencent.wecarflow.network;

import com.tencent.wecarflow.response.NetworkBaseResponseBean;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class UnwrapConverterFactory extends Converter.Factory {
    private retrofit2.converter.gson.GsonConverterFactory factory;

    public UnwrapConverterFactory(retrofit2.converter.gson.GsonConverterFactory factory) {
        this.factory = factory;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            final Type type, Annotation[] annotations, Retrofit retrofit) {
        // 返回自定义的接口类型，实际上返回type类型
        ParameterizedType parameterizedType =
                new ParameterizedType() {

                    // 泛型
                    @Override
                    public Type[] getActualTypeArguments() {
                        return new Type[] {type};
                    }

                    @Override
                    public Type getOwnerType() {
                        return null;
                    }

                    @Override
                    public Type getRawType() {
                        return NetworkBaseResponseBean.class;
                    }
                };
        // Gson is asked for NetworkBaseResponseBean<type>. For a service method returning
        // Observable<Foo>, type is Foo, and the JSON is read as the envelope around Foo.
        Converter<ResponseBody, NetworkBaseResponseBean<?>> converter =
                (Converter<ResponseBody, NetworkBaseResponseBean<?>>)
                        factory.responseBodyConverter(parameterizedType, annotations, retrofit);

        return new WrapperResponseBodyConverter(converter);
    }

    /**
     * Delegates parsing to the Gson envelope converter and returns only the payload.
     */
    public static class WrapperResponseBodyConverter<T> implements Converter<ResponseBody, T> {

        private Converter<ResponseBody, NetworkBaseResponseBean<T>> converter;

        public WrapperResponseBodyConverter(
                Converter<ResponseBody, NetworkBaseResponseBean<T>> converter) {
            this.converter = converter;
        }

        @Override
        public T convert(ResponseBody responseBody) throws IOException {
            // A null envelope yields null. Otherwise getData is returned even if it is null, and
            // no other envelope field is read here.
            NetworkBaseResponseBean<T> result = converter.convert(responseBody);
            if (result != null) {
                return result.getData();
            } else {
                return null;
            }
        }
    }
}
