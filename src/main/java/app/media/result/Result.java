/*
 * Carries an operation's outcome as a value, an error, or both; each one-argument constructor
 * leaves the other field null.
 */
package app.media.result;

public class Result<T>
{
    public T value;
    public Exception error;

    public Result(T value, Exception error)
    {
        this.value = value;
        this.error = error;
    }

    public Result(Exception error)
    {
        this.error = error;
    }

    public Result(T value)
    {
        this.value = value;
    }
}
