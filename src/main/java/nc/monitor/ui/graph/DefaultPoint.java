/*
 * Mutable chart point with float x and y and an attached object. The constructor always sets x, so
 * the -1 default is overwritten, and LineCharPanel later rewrites x with screen positions.
 */
package nc.monitor.ui.graph;

	public class DefaultPoint implements IPoint{
		private float x=-1,y;
		private Object obj;
		public float getX() {
			return x;
		}
		
		public Object getObj() {
			return obj;
		}
		
		public float getY() {
			return y;
		}
		public DefaultPoint(float x,float y,Object o){
			this.x=x;
			this.y=y;
			this.obj=o;
		}
		
		public void setX(float X)
		  {
		    this.x = X;
		  }
		  
		  public void setY(float Y)
		  {
		    this.y = Y;
		  }
	}
