/*
 * Generic envelope pairing an EpgHeader with a body of type T. The body can be replaced after
 * construction, while the header has only a getter.
 */
package com.lanvezo.ott.data.entity;

public class EpgResponse<T> {
    private EpgHeader Header;
    private T Body;

    public EpgHeader getHeader(){
        return  Header;
    }

    public T getBody() {
        return Body;
    }

    public void setBody(T tBody) {
        this.Body = tBody;
    }

    @Override
    public String toString() {
        return "{" +
                "Header=" + Header +
                ", Body=" + Body +
                '}';
    }
}
