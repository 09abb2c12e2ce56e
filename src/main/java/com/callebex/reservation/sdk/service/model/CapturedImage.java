package com.callebex.reservation.sdk.service.model;

import android.graphics.Bitmap;

/**
 * Arguments of the damage requests: the picture and remarks of a new report (with its area, its
 * reservation and whether it was made after the start), a report id (picture) or a vehicle id
 * (list).
 */
public class CapturedImage
{
  private Bitmap bitmap;
  private String label;
  private Boolean compressed;
  private Long quality;
  private Long maxSize;
  private Long minSize;
  private Long frameId;

  private CapturedImage()
  {
  }

  public Bitmap getBitmap()
  {
    return bitmap;
  }

  public String getLabel()
  {
    return label;
  }

  public Boolean getCompressed()
  {
    return compressed;
  }

  public Long getQuality()
  {
    return quality;
  }

  public Long getMaxSize()
  {
    return maxSize;
  }

  public Long getMinSize()
  {
    return minSize;
  }

  public Long getFrameId()
  {
    return frameId;
  }

  /**
   * Request of a report's picture.
   */
  public static class SizeBuilder
  {
    private final CapturedImage image = new CapturedImage();

    public SizeBuilder( Long reportId )
    {
      image.minSize = reportId;
    }

    public CapturedImage build()
    {
      return image;
    }
  }

  /**
   * A new damage report of a reservation: the picture and the remarks. It is not flagged as made
   * after the start (the request's createdAfterStart is false unless set).
   */
  public static class PictureBuilder
  {
    private final CapturedImage image = new CapturedImage();

    public PictureBuilder( Bitmap picture, String remarks, Long reservationId )
    {
      image.bitmap = picture;
      image.label = remarks;
      image.maxSize = reservationId;
      image.compressed = false;
    }

    public CapturedImage build()
    {
      return image;
    }
  }

  /**
   * Request of a vehicle's damage reports.
   */
  public static class FrameBuilder
  {
    private final CapturedImage image = new CapturedImage();

    public FrameBuilder( Long vehicleId )
    {
      image.frameId = vehicleId;
    }

    public CapturedImage build()
    {
      return image;
    }
  }
}
