package baselibrary.karision.com.baselibrary.model;

/** Anything a request hands to INetListenner. */
public interface IBaseModel {
}
