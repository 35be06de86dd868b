/*
 * Base for screen elements; every lifecycle hook does nothing unless a subclass overrides it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component
{
  public void show()
  {
  }
  
  public void paint(Graphics g)
  {
  }
  
  public void hide()
  {
  }
  
  public void dispose()
  {
  }
  
  public void update()
  {
  }
}
