package ua.valdeza;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import ua.valdeza.api.ApiValdeZa;

/** Puts a given answer in place of one call of the app's API service; every other call still goes to the local server. */
public final class Services {

    private Services() {
    }

    /** Returns how often the replaced call has been made. */
    public static AtomicInteger answer(final String call, final Observable<?> answer) {
        final ApiValdeZa real = ValdeZaApplication.service;
        final AtomicInteger calls = new AtomicInteger();
        ValdeZaApplication.service = (ApiValdeZa) Proxy.newProxyInstance(ApiValdeZa.class.getClassLoader(),
                new Class<?>[]{ApiValdeZa.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals(call)) {
                            calls.incrementAndGet();
                            return answer;
                        }
                        try {
                            return method.invoke(real, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
        return calls;
    }
}
