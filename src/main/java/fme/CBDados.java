package fme;

// Detentor de dados do ficheiro: um elemento com o seu tag
abstract class CBDados
{
    String tag;

    public abstract void xmlValue(String path, String tag, String v);

    abstract void xml(StringBuilder s);         // escrever os valores
}
