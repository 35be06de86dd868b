/*
 * Base for screens that the controller installs. Subclasses must supply start, stop, onNext and
 * onPrevious, while the other hooks default to doing nothing. dispatch fires code as an event, or,
 * when code is negative, sets the controller's failed flag and fires event 1063.
 */
package unnamed;

public abstract class ScreenBase{

    public short code;

    public ChoiceList link = null;



    public abstract void start();

    public abstract void stop();



    public abstract void onNext();
    public abstract void onPrevious();


    public void onEnter(){}

    public final void dispatch( GameEngine i ){
        if( code >= 0 ){
            i.handleEventId( code );
        }
        else{
            i.scene.failed = true;
            i.handleEventId( (short)1063 );
        }
    }



    public void onKey(int key){}


    public void onEvent(int cardId){}



    public void handleCommand( int id ){

    }

}
